package com.welnovel.deer.data.bean;

import java.io.Serializable;

/**
 * The user part of the News and InterActiveBean entries.
 */
public class UserBean implements Serializable {
}

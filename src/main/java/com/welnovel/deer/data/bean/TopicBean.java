package com.welnovel.deer.data.bean;

import java.io.Serializable;

/**
 * A topic of the hot-topic list.
 */
public class TopicBean implements Serializable {
    public String topicTitle;
}

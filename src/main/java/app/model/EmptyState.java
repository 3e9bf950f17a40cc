/*
 * Memberless marker type whose instances carry no data.
 */
package app.model;

public class EmptyState {
}

/*
 * Empty final class with no members; nothing shown here refers to it.
 */
package ca.mirafen.app.robotticketing.activity;

public final class RefreshThread$$ExternalSyntheticBackport0 {}

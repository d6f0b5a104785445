/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): UserAccountState. */
package dji.common.useraccount;

public enum UserAccountState {
    AUTHORIZED, NOT_AUTHORIZED, NOT_LOGGED_IN;
}

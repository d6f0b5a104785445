/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): UserAccountInformation. */
package dji.sdk.useraccount;

public final class UserAccountInformation {

    public java.lang.String getAccount() {
        return null;
    }
}

// Stand-in for AndroidX ProfileInstaller, which no registry here serves.
package androidx.profileinstaller;

public class ProfileInstallReceiver {
    public void setResultCode(int code) { }
}

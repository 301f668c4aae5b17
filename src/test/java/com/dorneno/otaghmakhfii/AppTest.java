/*
 * Checks the generated BuildConfig and R constants against an APK that the aapt command-line tool
 * builds and then describes. Each test calls dump, which first repackages target/app.apk from the
 * manifest and resources, so the tests need aapt and the framework APK on this machine. The tests
 * then search aapt's text output.
 */
package com.dorneno.otaghmakhfii;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AppTest {
  static String aapt(String args) throws Exception {
    // The command is split on single spaces, so no argument may contain a space. Merging stderr
    // into stdout puts aapt's errors into the failure message.
    Process p = new ProcessBuilder(("aapt " + args).split(" ")).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes());
    // The output is read before waiting, so a full pipe cannot stall aapt.
    assertTrue(out, p.waitFor() == 0);
    return out;
  }

  static String dump(String what) throws Exception {
    aapt("package -f -M src/main/AndroidManifest.xml -S src/main/res -F target/app.apk"
        + " -I /usr/share/android-framework-res/framework-res.apk");
    return aapt("dump " + what + " target/app.apk");
  }

  @Test
  public void buildConfigDescribesTheApp() throws Exception {
    String out = dump("badging");
    assertTrue(out, out.startsWith("package: name='" + BuildConfig.APPLICATION_ID + "' versionCode='"
        + BuildConfig.VERSION_CODE + "' versionName='" + BuildConfig.VERSION_NAME + "'"));
  }

  @Test
  public void everyIdOfRResolves() throws Exception {
    // R field names use underscores where resource names have dots, so a style named A.B is
    // matched as A_B.
    String out = dump("resources").replace('.', '_');
    for (var type : R.class.getClasses()) {
      for (var f : type.getFields()) {
        // The colons on both sides stop one name from matching as a prefix of a longer one.
        String id = ":" + type.getSimpleName() + "/" + f.getName() + ":";
        assertTrue(id + " missing: " + out, out.contains(id));
      }
    }
  }
}

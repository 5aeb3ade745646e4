package cn.elrimex.elevatorexpert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.elrimex.elevatorexpert.util.mmkv.RegInfoMMKV;
import standin.controller.ControllerEngine;
import standin.controller.BleController;

/**
 * The start (README): the cloud server stand-in on loopback and the controller stand-in in Bluetooth range, the launcher activity
 * under Robolectric, the screen's texts printed; with -Daccount= and -Dpassword= it logs in through
 * the login screen and prints the main screen. Not a test: surefire runs it only when asked
 * (mvn -B test -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppDriver app = new AppDriver();
        BleController controller = app.bleController(new ControllerEngine());
        try {
            app.launch();
            print("Start screen", app);
            String account = System.getProperty("account");
            if (account != null && !account.isEmpty()) {
                app.login(account, System.getProperty("password", ""));
                AppDriver.waitFor(RegInfoMMKV::isLogin, 20000);
                AppDriver.waitFor(() -> false, 1000);
                if (!RegInfoMMKV.isLogin()) System.out.println("Login refused: " + AppDriver.lastToast());
                print(RegInfoMMKV.isLogin() ? "Main screen" : "Login screen", app);
            }
        } finally {
            controller.stop();
            app.stop();
        }
    }

    private static void print(String title, AppDriver app) {
        System.out.println("=== " + title);
        for (String text : app.screenTexts()) System.out.println(text);
    }
}

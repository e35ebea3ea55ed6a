package cn.galvovan.app.start;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.galvovan.app.AppTest;
import cn.galvovan.app.Controller.LSYHomePageActivity;
import cn.galvovan.app.R;

public class HomeSmokeTest extends AppTest {
    @Test
    public void home() {
        signIn("guid-1001");
        ActivityController<LSYHomePageActivity> c = Robolectric.buildActivity(LSYHomePageActivity.class).setup();
        waitForRequests("16", 1);
        waitForRequests("7", 1);
        assertEquals("运河边的老王", context().getSharedPreferences("user_info", 0).getString("UserName", ""));
    }
}

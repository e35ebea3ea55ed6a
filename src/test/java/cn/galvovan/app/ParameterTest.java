/*
 * Checks that the user token is the MD5 of the given first argument, the stored userGuid and the
 * public key, concatenated in that order.
 */
package cn.galvovan.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.Tools.MD5_16_32;

@RunWith(RobolectricTestRunner.class)
public class ParameterTest {

    @Test
    public void tokenSignsWithTheStoredUserGuid() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the token call reads this guid at once.
        context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("userGuid", "guid-1").commit();
        assertEquals(MD5_16_32.MD5("16" + "guid-1" + Connector.Public_key), Parameter.getTokenuserguid("16", context));
    }
}

package net.bravidor.common.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseInfoTest {
    @Test
    public void onlyCode200IsASuccessAndCarriesItsResult() throws Exception {
        ResponseInfo ok = new ResponseInfo("{\"code\":200,\"msg\":\"ok\",\"result\":{\"marks\":[]}}");
        assertTrue(ok.isSuccess());
        assertEquals("{\"marks\":[]}", ok.getResult());

        ResponseInfo denied = new ResponseInfo("{\"code\":403,\"msg\":\"denied\",\"result\":[1]}");
        assertFalse(denied.isSuccess());
        assertEquals("denied", denied.getMessage());
        assertNull(denied.getResult());
    }

    @Test(expected = JSONException.class)
    public void replyWithoutCodeIsRejected() throws Exception {
        new ResponseInfo("{\"msg\":\"ok\"}");
    }
}

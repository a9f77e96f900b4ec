package com.unity3d.player;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InitTest extends GameTest {
    @Test
    public void initSendsChannelThenOk() throws Exception {
        initSdk();
        assertEquals("EnjoyPay", sent("SetChannelFromNative").get(0));
        assertEquals(0, last("InitResult").getInt("code"));
        assertEquals("ok", last("InitResult").getString("msg"));
    }
}

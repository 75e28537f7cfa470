package com.lorlenix.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.lorlenix.backend.Backend;
import com.lorlenix.sdk.api.info.WyRoleInfo;
import com.lorlenix.sdk.api.info.WyUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RoleTest {
    private Game game;

    @Before
    public void setUp() throws Exception {
        game = new Game();
    }

    @After
    public void tearDown() {
        game.close();
    }

    @Test
    public void enterGameAndCommitRoleInfoReportTheRoleAMissingFieldIsOnlyLogged() {
        WyUserInfo user = game.login();
        WyRoleInfo role = new WyRoleInfo();
        role.setUid(user.getUid());
        role.setGameServerId("s1");
        role.setGameServerName("Server 1");
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setRoleLev("1");
        WySDK.selectServer("s1", "Server 1", user.getUid());
        WySDK.createRoleInfo(role);
        WySDK.enterGame(role);
        role.setRoleLev("2");
        role.setGameServerName("");
        WySDK.commitRoleInfo(role);
        Game.await(() -> Backend.reports("role").size() == 2);
        JsonObject entered = Backend.reports("role").get(0).getAsJsonObject("role");
        JsonObject committed = Backend.reports("role").get(1).getAsJsonObject("role");
        assertEquals("Hero", entered.get("name").getAsString());
        assertEquals("1", entered.get("level").getAsString());
        assertEquals("2", committed.get("level").getAsString());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("commitRoleInfo缺少区服名称参数")));
    }
}

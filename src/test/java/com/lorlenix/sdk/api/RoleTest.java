/*
 * Tests that enterGame and commitRoleInfo each send a "role" report to Backend with the role's
 * name and level. It also checks that commitRoleInfo with an empty server name still sends its
 * report, and that the missing name is only written to the log. Awaiting each report before the
 * next call keeps them in order, so index 0 is the enterGame report and index 1 the commit.
 */
package com.lorlenix.sdk.api;

import com.lorlenix.sdk.GameTest;
import com.lorlenix.sdk.base.SdkConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.lorlenix.backend.Backend;
import com.lorlenix.sdk.api.info.WyRoleInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class RoleTest extends GameTest {

    @Test
    public void enterGameAndCommitRoleInfoReportTheRoleAMissingFieldIsOnlyLogged() throws Exception {
        initAndLogin();
        WyRoleInfo role = new WyRoleInfo();
        role.setUid(SdkConfig.uid);
        role.setGameServerId("s1");
        role.setGameServerName("Server 1");
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setRoleLev("1");
        WySDK.selectServer("s1", "Server 1", SdkConfig.uid);
        WySDK.createRoleInfo(role);
        WySDK.enterGame(role);
        await(() -> Backend.reports("role").size() == 1);
        role.setRoleLev("2");
        // An empty server name, which the last assertion expects commitRoleInfo to log rather than
        // reject.
        role.setGameServerName("");
        WySDK.commitRoleInfo(role);
        await(() -> Backend.reports("role").size() == 2);
        JsonObject entered = Backend.reports("role").get(0).getAsJsonObject("role");
        JsonObject committed = Backend.reports("role").get(1).getAsJsonObject("role");
        assertEquals("Hero", entered.get("name").getAsString());
        assertEquals("1", entered.get("level").getAsString());
        assertEquals("2", committed.get("level").getAsString());
        // The log text is matched exactly as the SDK writes it, naming the missing server-name
        // parameter.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("commitRoleInfo缺少区服名称参数")));
    }
}

/*
 * A process-wide singleton holding the game's identity. setParams overwrites all five fields
 * together; until it runs, their getters return null. gameServerName starts as an empty string and
 * is changed on its own through setGameServerName.
 */
package com.weldatra.paysdk.pay;

/**
 * The game's parameters from MCApiFactory.setParams, and the server name of the last role upload.
 */
public class GameConfig {
    private static final GameConfig instance = new GameConfig();
    private String promoteId;
    private String promoteAccount;
    private String gameId;
    private String gameName;
    private String gameAppid;
    /**
     * Starts empty rather than null, so reading it before any upload gives "".
     */
    private String gameServerName = "";

    public static GameConfig getInstance() {
        return instance;
    }

    public void setParams(String promoteId, String promoteAccount, String gameId, String gameName, String gameAppid) {
        this.promoteId = promoteId;
        this.promoteAccount = promoteAccount;
        this.gameId = gameId;
        this.gameName = gameName;
        this.gameAppid = gameAppid;
    }

    public String getPromoteId() { return promoteId; }
    public String getPromoteAccount() { return promoteAccount; }
    public String getGameId() { return gameId; }
    public String getGameName() { return gameName; }
    public String getGameAppid() { return gameAppid; }
    public String getGameServerName() { return gameServerName; }
    /**
     * Replaces only the server name; the fields set by setParams are untouched.
     */
    public void setGameServerName(String name) { gameServerName = name; }
}

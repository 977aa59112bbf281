package com.weldatra.paysdk.entity;

import org.json.JSONObject;

/**
 * A voucher as the server's voucher lists describe it: status 0 unused, 1 used, 2 overdue.
 */
public class Voucher {
    private final String id;
    private final String name;
    private final String money;
    private final int status;

    public Voucher(JSONObject data) {
        id = data.optString("id");
        name = data.optString("name");
        money = data.optString("money");
        status = data.optInt("status");
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getMoney() { return money; }
    public int getStatus() { return status; }
}

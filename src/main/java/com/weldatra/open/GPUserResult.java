/*
 * Carries one login outcome for the game: the one-argument form leaves every user field null or 0,
 * so the code alone tells whether the getters hold a user.
 */
package com.weldatra.open;

/**
 * Login outcome for the game: code 1 with the user, or -1.
 */
public class GPUserResult {
    private int mErrCode;
    private String accountNo;
    private String account;
    private String token;
    private int isAdult;
    private String birthday;

    public GPUserResult(int errCode) {
        this.mErrCode = errCode;
    }

    /**
     * Chains to the code-only constructor, then fills the account number, name, token, adult flag
     * and birthday.
     */
    public GPUserResult(int errCode, String accountNo, String account, String token, int isAdult, String birthday) {
        this(errCode);
        this.accountNo = accountNo;
        this.account = account;
        this.token = token;
        this.isAdult = isAdult;
        this.birthday = birthday;
    }

    public int getmErrCode() { return mErrCode; }
    public String getAccountNo() { return accountNo; }
    public String getAccount() { return account; }
    public String getToken() { return token; }
    public int getIsAdult() { return isAdult; }
    public String getBirthday() { return birthday; }
}

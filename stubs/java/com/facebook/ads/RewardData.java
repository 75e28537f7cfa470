// Stand-in for Facebook Audience Network RewardData: who a rewarded video's reward is for, and in what currency.
package com.facebook.ads;

public class RewardData {
    private final String userId;
    private final String currency;

    public RewardData(String userId, String currency) {
        this.userId = userId;
        this.currency = currency;
    }

    @Override
    public String toString() {
        return "user " + userId + ", currency " + currency;
    }
}

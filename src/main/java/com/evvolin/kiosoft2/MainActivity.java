/*
 * Shows the signed-in user's name and one line per wallet in AppConfig.APP_SUPPORT_WALLET. Every
 * value comes from AppConfig and nothing is fetched here, so the screen shows whatever was stored
 * before it started.
 */
package com.evvolin.kiosoft2;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.models.AccountBalance;

/**
 * The signed-in user's screen: their name and the balance of each wallet they can pay with.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ((TextView) findViewById(R.id.main_user)).setText(getString(R.string.main_user, AppConfig.USER_NAME));
        StringBuilder wallets = new StringBuilder();
        for (AccountBalance.AccountBalanceBean wallet : AppConfig.APP_SUPPORT_WALLET) {
            // A TouchNet wallet (trans_type "3") shows AppConfig.APP_TOUCHNET_BALANCE rather than
            // its own entry's balance; any other type uses the entry's balance.
            String balance = "3".equals(wallet.getTrans_type()) ? AppConfig.APP_TOUCHNET_BALANCE : wallet.getBalance();
            // Each wallet line ends with a newline, and the trim below removes the last one. Two
            // wallets give "A\nB".
            wallets.append(getString(R.string.main_wallet, wallet.getName(), balance)).append('\n');
        }
        ((TextView) findViewById(R.id.main_info)).setText(wallets.toString().trim());
    }
}

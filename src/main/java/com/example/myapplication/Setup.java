package com.example.myapplication;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Settings screen: the back arrow closes it and one row opens the user agreement.
 */
public class Setup extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        findViewById(R.id.fanhui).setOnClickListener(v -> finish());
        findViewById(R.id.ll_read_priavate).setOnClickListener(v ->
                startActivity(new Intent(Setup.this, UserAgreement.class)));
    }
}

/*
 * Starts the app by placing a FragmentRandom over the whole content area.
 */
package com.dortenor.halat_whatsapp.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dortenor.halat_whatsapp.fragment.FragmentRandom;

/**
 * The launcher: hosts FragmentRandom.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment by itself, so adding one here
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentRandom()).commit();
        }
    }
}

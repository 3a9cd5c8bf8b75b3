package dalnevio.com.salesfokuz.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import dalnevio.com.salesfokuz.R;

/**
 * First-launch screen. Its start button records the onboarding as complete in "my_preferences"
 * (key "onboarding_complete" = true, the value Login checks) and opens Login.
 */
public class OnBoardingScreen extends AppCompatActivity {

    Button start;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onboarding_screen);

        start = (Button) findViewById(R.id.btn_get_started);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishOnboarding();
            }
        });
    }

    public void finishOnboarding() {
        SharedPreferences prefs = getSharedPreferences("my_preferences", Context.MODE_PRIVATE);
        // commit, so Login reads the flag as soon as it starts.
        prefs.edit().putBoolean("onboarding_complete", true).commit();
        startActivity(new Intent(OnBoardingScreen.this, Login.class));
        finish();
    }
}

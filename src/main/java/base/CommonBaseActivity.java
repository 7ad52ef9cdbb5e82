package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of every AppCompat screen of the app.
 */
public abstract class CommonBaseActivity extends AppCompatActivity {
}

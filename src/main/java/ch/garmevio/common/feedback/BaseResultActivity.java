/*
 * Lets a stack of screens started from one another close in one step. A screen opened through
 * startForResult that calls finishWithResult returns the shared code, and each parent that gets
 * that code as both request and result finishes with it too, so the close passes up the chain. On
 * creation the action bar shows the up arrow.
 */
package ch.garmevio.common.feedback;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import base.CommonBaseActivity;

public abstract class BaseResultActivity extends CommonBaseActivity
{
    // Used as both request and result code, so a whole chain of these screens closes together
    private static final int RESULT_CLOSE_CHAIN = 10;

    protected void finishWithResult()
    {
        setResult(RESULT_CLOSE_CHAIN);
        finish();
    }

    protected void startForResult(Intent intent)
    {
        startActivityForResult(intent, RESULT_CLOSE_CHAIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        if (requestCode == RESULT_CLOSE_CHAIN && resultCode == RESULT_CLOSE_CHAIN)
        {
            // Passing the code on is what carries the close to the next screen up; any other
            // result leaves this screen open.
            setResult(RESULT_CLOSE_CHAIN);
            finish();
        }
    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(false);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setupToolbar();
    }
}

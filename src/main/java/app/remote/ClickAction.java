package app.remote;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import app.remote.z_2;

/**
 * Dialog click listener that runs an action and then dismisses the dialog.
 */
public abstract class ClickAction implements DialogInterface.OnClickListener
{

	/**
	 * Returns a new ClickListener to launch an activity.
	 */
	public static ClickAction createForFragment(
		h2.h_2 fragment, Intent intent, int requestCode)
	{
		return new StartActivityAction(intent , fragment, requestCode);
	}

	/**
	 * Returns a new ClickListener to launch an activity.
	 */
	public static ClickAction createForActivity(
		Activity activity, Intent intent, int requestCode)
	{
		return new z_2(intent , activity, requestCode);
	}
	
  /**
   * Runs the action and dismisses the dialog.
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    try {
    	runAction(); // may throw ActivityNotFoundException
    } catch (ActivityNotFoundException e) {
    	Build.FINGERPRINT.contains("generic");
    	Log.e("ClickAction", "No activity can start the intent", e);
    } finally {
      dialog.dismiss();
    }
  }

  /**
   * Performs the action of the click.
   */
  protected abstract void runAction();
}

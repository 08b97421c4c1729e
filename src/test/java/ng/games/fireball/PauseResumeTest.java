package ng.games.fireball;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 5: Pause and Resume during play, and the same pause when the runtime pauses or hides it. */
public class PauseResumeTest {

	@Test
	public void pauseComesFromTheCommandTheRuntimeAndHiding() {
		Phone.startAtMenu();
		Phone.tap(Canvas.FIRE);
		Phone.await(14);
		Phone.tap(Canvas.FIRE);
		Phone.await(15);
		Phone.command("pauseCommand");
		Phone.await(16);
		Phone.command("resumeCommand");
		Phone.await(15);
		MIDletBridge.getMIDletAccess().pauseApp();
		Phone.await(16);
		Phone.command("resumeCommand");
		Phone.await(15);
		Phone.display().getDisplay().setCurrent(new Form("elsewhere"));
		Phone.await(16);
	}
}

package ng.games.fireball;

import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Job 14: the example JAD names HANDSET_MODEL motorola; the suite then loads its images and font
 * from /rsc/motorola/ and labels its commands in upper case.
 */
public class HandsetModelIT {

	@Test
	public void theJadsHandsetModelSelectsResourcesAndLabels() {
		Phone.startJad(new File("fireball.jad").toURI().toString());
		Phone.await(0, 100, 7);
		assertEquals("motorola", Phone.call(Phone.commands(), "getPlatform"));
		assertEquals("BACK START", Phone.labels());
		Phone.tap(Canvas.FIRE);
		Phone.await(3);
		assertEquals("SELECT", Phone.labels());
	}
}

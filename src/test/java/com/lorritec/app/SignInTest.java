/*
 * Signs in through the running app with stored accounts and checks where each one lands. A job
 * seeker and an employer each reach their own home screen, and a wrong password stays on the login
 * screen with the server's error and no session user.
 */
package com.lorritec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.AppSession;

import org.junit.Test;

public class SignInTest extends RunningApp {

	@Test
	public void aJobSeekerSignsInToTheJobSeekerHome() {
		signIn("anna", "anna123");
		onScreen(FragmentHomeJobseeker.class);
		assertEquals("JobSeeker", AppSession.currentUser.getUser_group_sid());
		// Signing in also stores the user's sid in Tags.USERID.
		assertEquals(AppSession.currentUser.getSid(), Tags.USERID);
	}

	@Test
	public void anEmployerSignsInToTheEmployerHome() {
		signIn("acme", "acme123");
		onScreen(FragmentHomeEmployer.class);
	}

	@Test
	public void aWrongPasswordIsRefused() {
		signIn("anna", "wrong");
		onScreen(FragmentLogin.class);
		assertNull(AppSession.currentUser);
		assertEquals("INVALID_USERNAME_OR_PASSWORD", alert());
	}
}

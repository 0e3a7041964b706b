package com.example.android.actionbarcompat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belnevo.lendya.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {

	@Test
	public void mainOpensEachScreen() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("Lendya", main.getTitle().toString());
		main.findViewById(R.id.bt_main_prestamo).performClick();
		Intent siguiente = shadowOf(main).getNextStartedActivity();
		assertEquals(PrestamosContactos.class.getName(), siguiente.getComponent().getClassName());
		Activity contactos = Robolectric.buildActivity(PrestamosContactos.class, siguiente).setup().get();
		assertEquals("Préstamos activos", contactos.getTitle().toString());
	}
}

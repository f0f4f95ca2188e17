/*
 * Drives DeleteEditText, an input with clear, show-password and divider views found by id. Focus
 * shows the divider, text shows the clear and toggle buttons, and the toggle swaps
 * PasswordTransformation on and off. A phone input type spaces numbers 3-4-4, while
 * textWithoutSpaces drops the spaces.
 */
package com.torbedor.ui

import android.app.Activity
import android.os.Looper
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeleteEditTextTest {
    @Test
    fun loginFieldClearsTogglesPasswordAndSpacesPhoneNumbers() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val field = DeleteEditText(activity, null)
        val other = EditText(activity)
        // The second EditText gives focus somewhere to go, so the field can lose it at the end.
        activity.setContentView(LinearLayout(activity).apply { addView(field); addView(other) })
        field.setShowToggle(true)
        val clear = field.findViewById<View>(R.id.iv_clear)
        val see = field.findViewById<View>(R.id.iv_see)
        val divider = field.findViewById<View>(R.id.view_divider)

        field.editText.requestFocus()
        assertEquals(View.VISIBLE, divider.visibility)
        field.setText("secret")
        assertEquals(View.VISIBLE, clear.visibility)
        assertEquals(View.VISIBLE, see.visibility)

        field.setInputType(InputType.TYPE_CLASS_TEXT)
        // The first click masks the text with PasswordTransformation, and the second sets the
        // method back to null.
        see.performClick()
        assertTrue(field.editText.transformationMethod is PasswordTransformation)
        see.performClick()
        assertNull(field.editText.transformationMethod)
        clear.performClick()
        assertEquals("", field.text)
        assertEquals(View.GONE, clear.visibility)

        field.setInputType(InputType.TYPE_CLASS_PHONE)
        field.setText("13800138000")
        assertEquals("138 0013 8000", field.text)
        assertEquals("13800138000", field.textWithoutSpaces)

        other.requestFocus()
        // Idling the main looper lets pending work settle before the divider and toggle are
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, divider.visibility)
        assertEquals(View.GONE, see.visibility)
    }

    @Test
    fun lengthFollowsAPhoneNumberTypedDigitByDigit() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val field = DeleteEditText(activity, null)
        activity.setContentView(field)
        field.setInputType(InputType.TYPE_CLASS_PHONE)
        "13800138000".forEach { field.editText.append(it.toString()) }
        assertEquals("138 0013 8000", field.text)
        // Typing digit by digit formats the same way setText does, and the length counts the two
        // spaces: 11 digits + 2 = 13.
        assertEquals(13, field.textLength)
        field.setText("")
        assertEquals(0, field.textLength)
    }
}

package com.dallavan.doclibrary.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The answer of a choice field: a single choice before anything is picked, and after a pick. */
public class ChoiceResultTest {

    @Test
    public void aSingleChoiceWithNothingPickedAnswersEmpty() {
        ChoiceResult single = new ChoiceResult(1);
        assertEquals("", single.getDisplayValue());
        // Before any pick, both contain and contains answer false.
        assertFalse(single.contain("1"));
        assertFalse(single.contains("1"));
        // A null value answers false.
        assertFalse(single.contains(null));

        single.addResult(new ChoiceItem("1", "是"));
        assertEquals("是", single.getDisplayValue());
        assertTrue(single.contains("1"));
        // Clearing returns the display value to the empty string, not to the last pick.
        single.clear();
        assertEquals("", single.getDisplayValue());
        assertFalse(single.contain("1"));
    }
}

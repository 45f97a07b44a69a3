package com.evvenex.employee_atten_solution.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The date helpers that only other screens' rows and pickers use: picker date, server date and server time. */
public class DateFormatsTest {

    @Test
    public void convertsPickerAndServerValuesToShownOnes() {
        // The picker's unpadded day and month are zero-padded, and server times lose their
        // seconds.
        assertEquals("15/03/2024", HLUtils.getFormattedDate1("15-3-2024"));
        assertEquals("15/03/2024", HLUtils.getFinalDateFormat("2024-03-15"));
        assertEquals("18:35", HLUtils.getTimeFormat("18:35:00"));
    }
}

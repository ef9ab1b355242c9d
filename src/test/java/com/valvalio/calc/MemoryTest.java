/*
 * Works the memory cells through the dialog that M opens. M+ adds the current result to a cell, M-
 * subtracts it, MR appends the cell's value to the expression, and MC removes the cell, after
 * which the cells below are renumbered. The op_memory_used label shows the last action, and
 * clicking it repeats that action with the current result.
 */
package com.valvalio.calc;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

public class MemoryTest extends CalcTestBase {

	@Before
	public void setUp() {
		start();
	}

	private View memoryUsed() {
		return calc.findViewById(R.id.op_memory_used);
	}

	@Test
	public void workedExample() {
		press("12");
		ListView list = openMemory();
		assertEquals(1, list.getCount());
		// A fresh cell offers only M+ and M-, since it has nothing to recall or clear.
		assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.btMemMR).getVisibility());
		assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.btMemMC).getVisibility());
		click(list, 0, R.id.btMemMPlus);
		assertEquals(View.VISIBLE, memoryUsed().getVisibility());
		assertEquals("M+", ((TextView) memoryUsed()).getText().toString());

		press("C3");
		// Repeats M+ with the result 3, so the cell goes from 12 to 15.
		memoryUsed().performClick();
		list = openMemory();
		assertEquals("1:15", cell(list, 0));
		click(list, 0, R.id.btMemMR);
		assertEquals("3+15", text(R.id.pad_expression));
		assertEquals("18", text(R.id.pan_result));

		list = openMemory();
		// Row 1 is a new empty cell that appeared after the first cell was used; M- with the
		// result 18 gives -18.
		click(list, 1, R.id.btMemMMinus);
		assertEquals("M-", ((TextView) memoryUsed()).getText().toString());
		list = openMemory();
		assertEquals("2:-18", cell(list, 1));
		click(list, 0, R.id.btMemMC);
		assertEquals(View.INVISIBLE, memoryUsed().getVisibility());
		list = openMemory();
		assertEquals(2, list.getCount());
		assertEquals("1:-18", cell(list, 0));
	}

	@Test
	public void minusOnCellAndRecallAfterOperator() {
		press("10");
		click(openMemory(), 0, R.id.btMemMPlus);
		press("C4");
		click(openMemory(), 0, R.id.btMemMMinus);
		// The cell is 10 after M+ and 6 after M- with 4. Clicking the label repeats M- with 4,
		// which leaves 2.
		memoryUsed().performClick();
		press("C3×");
		ListView list = openMemory();
		assertEquals("1:2", cell(list, 0));
		click(list, 0, R.id.btMemMR);
		assertEquals("3*2", text(R.id.pad_expression));
		assertEquals("6", text(R.id.pan_result));
	}
}

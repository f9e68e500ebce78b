/*
 * Two selection modes, SINGLE and MULTIPLE, with no extra state.
 */
package app.listeners3;

public enum SelectionMode
{
	SINGLE,
	MULTIPLE;

	}

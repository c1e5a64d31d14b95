package com.soltano.core.vc.swing;

import com.soltano.core.util.SoltanoUtil;
import com.soltano.core.vc.IValueConverter;
import com.soltano.core.vc.ValueTranslator;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;

/**
 * General Syntax Rules - 
 * =====================
 * 1)  All border class parameters values are separated by a "comma" (,). 
 * 	   The first value is the border's class name.
 * 2)  A compound border is written as CompoundBorder:outer:inner, where
 *     outer and inner each use one of the border syntaxes below.
 * 
 * BevelBorder Syntax (Start)
 * -----------------------------------------------------------------------
 * BevelBorder,static-field,highlight,shadow
 * BevelBorder,static-field,highlightOuter,highlightInner,shadowOuter,
 *     shadowInner
 * a.  static-field is NOT case-sensitive.
 * b.  The color parameters are optional; give either two or four.
 * 
 * BevelBorder Syntax (End)
 * 
 * 
 * EmptyBorder Syntax (Start)
 * -----------------------------------------------------------------------
 * EmptyBorder,top,left,bottom,right
 * a.  Set top, left, bottom, and right gap (inset) for the four sides
 * 	   of the border.
 * b.  Either all four values or none.
 * 
 * EmptyBorder Syntax (End)
 * 
 * 
 * EtchedBorder Syntax (Start)
 * -----------------------------------------------------------------------
 * EtchedBorder,static-field,highlight,shadow
 * a.  static-field is NOT case-sensitive.
 * b.  All fields are optional and depend on the number of constructor
 *     arguments.
 * 
 * EtchedBorder Syntax (End)
 * 
 * 
 * LineBorder Syntax (Start)
 * -----------------------------------------------------------------------
 * LineBorder,color,thickness
 * a.  color may be "default"; thickness is optional.
 * 
 * LineBorder Syntax (End)
 * 
 * 
 * TitledBorder Syntax (Start)
 * -----------------------------------------------------------------------
 * TitledBorder,title,color,thickness
 * a.  color may be "default", in which case thickness is left out.
 * 
 * TitledBorder Syntax (End)
 */

public class BorderValueConverter implements IValueConverter<Border> {
	/* Tag */
	private static final String MATTE_BORDER = "MatteBorder";
	private static final String LINE_BORDER = "LineBorder";
	private static final String BEVEL_BORDER = "BevelBorder";
	private static final String ETCHED_BORDER = "EtchedBorder";
	private static final String TITLED_BORDER = "TitledBorder";
	private static final String EMPTY_BORDER = "EmptyBorder";
	private static final String RAISED = "RAISED";
	private static final String LOWERED = "LOWERED";

	/**
	 * Only a leading "CompoundBorder" part switches to compound parsing; any other value, colons
	 * included, goes whole to createBorder.
	 */
	public Border convertFromString(String value) {
		String[] valueParts = value.split(":");

		if (valueParts[0].equals("CompoundBorder")) {
			Border[] bordArray = new Border[2];

			// Parts after the tag fill the outer slot, then the inner one; a slot left unset stays
			// null and is passed to createCompoundBorder as such.
			for (int i = 1; i < valueParts.length; i++) {
				bordArray[i - 1] = createBorder(valueParts[i]);
			}

			return BorderFactory.createCompoundBorder(bordArray[0],
					bordArray[1]);
		} else {
			return createBorder(value);
		}
	}

	private static Border createBorder(String value) {
		Border borderObj = null;
		String[] bordParts;

		// Without a comma the array holds only the tag, which selects each factory's no-argument
		// form where one exists.
		if (value.indexOf(",") != -1)
			bordParts = value.split(",");
		else
			bordParts = new String[] { value };

		// Tags must match exactly, case included; "RaisedBevelBorder", "LoweredBevelBorder" and
		// "TitledBorderEtchedIn" are accepted alongside the documented names.
		if (bordParts[0].equals(BEVEL_BORDER)) {
			borderObj = createBevelBorder(bordParts);
		} else if (bordParts[0].equals("RaisedBevelBorder")) {
			borderObj = createRaisedBevelBorder(bordParts);
		} else if (bordParts[0].equals("LoweredBevelBorder")) {
			borderObj = createLoweredBevelBorder(bordParts);
		} else if (bordParts[0].equals(EMPTY_BORDER)) {
			borderObj = createEmptyBorder(bordParts);
		} else if (bordParts[0].equals(ETCHED_BORDER)) {
			borderObj = createEtchedBorder(bordParts);
		} else if (bordParts[0].equals(LINE_BORDER)) {
			borderObj = createLineBorder(bordParts);
		} else if (bordParts[0].equals(MATTE_BORDER)) {
			borderObj = createMatteBorder(bordParts);
		} else if (bordParts[0].equals(TITLED_BORDER)) {
			borderObj = createTitledBorder(bordParts);
		} else if (bordParts[0].equals("TitledBorderEtchedIn")) {
			borderObj = createTitledBorderEtchedIn(bordParts);
		} else {// array's first element didn't hold a valid border class name
			System.err
					.println("BorderValueConverter:  border class \""
							+ bordParts[0]
							+ "\" is not a supported type.  "
							+ "Please check for proper spelling and capitalization.");
		}

		// Each factory returns null when the part count fits no overload, and an unknown tag also
		// leaves null, so that case prints both messages.
		if (borderObj == null) {
			System
					.err
					.println("BorderValueConverter: number of parameters does not match any known constructor for border class \""
							+ bordParts[0] + "\".");
		}
		return borderObj;
	}

	/**
	 * Part count picks the overload: 2 is the bevel type alone, 4 adds highlight and shadow, 6
	 * adds outer and inner colors for each; the bare tag and other counts give null.
	 */
	private static Border createBevelBorder(String[] bordParts) {
		int fieldValue;

		if (bordParts.length > 1) {
			// The constant is looked up on the class named by bordParts[0], so the tag must also
			// be a real javax.swing.border class name.
			fieldValue = getIntegerFieldValue(bordParts[0], bordParts[1]);

			if (bordParts.length == 2) {
				return BorderFactory.createBevelBorder(fieldValue);

			} else if (bordParts.length == 4) {
				return BorderFactory.createBevelBorder(fieldValue,
						getColor(bordParts[2]), getColor(bordParts[3]));

			} else if (bordParts.length == 6) {
				return BorderFactory.createBevelBorder(fieldValue,
						getColor(bordParts[2]), getColor(bordParts[3]),
						getColor(bordParts[4]), getColor(bordParts[5]));
			}
		}

		return null;
	}

	/**
	 * Only the bare tag or exactly four sizes, e.g. "EmptyBorder,2,4,2,4". Parts are not trimmed,
	 * so a space after a comma makes parseInt throw.
	 */
	private static Border createEmptyBorder(String[] bordParts) {
		if (bordParts.length == 1) {
			return BorderFactory.createEmptyBorder();
		} else if (bordParts.length == 5) {
			return BorderFactory.createEmptyBorder(Integer
					.parseInt(bordParts[1]), Integer.parseInt(bordParts[2]),
					Integer.parseInt(bordParts[3]), Integer
							.parseInt(bordParts[4]));
		}

		return null;
	}

	/**
	 * Part count picks the overload: 2 is the etch type, 3 is highlight and shadow colors, 4 is
	 * the type plus both colors.
	 */
	private static Border createEtchedBorder(String[] bordParts) {
		if (bordParts.length == 1) {
			return BorderFactory.createEtchedBorder();
		} else if (bordParts.length == 2) {
			return BorderFactory.createEtchedBorder(getIntegerFieldValue(
					bordParts[0], bordParts[1]));
		} else if (bordParts.length == 3) {
			return BorderFactory.createEtchedBorder(getColor(bordParts[1]),
					getColor(bordParts[2]));

		} else if (bordParts.length == 4) {
			return BorderFactory.createEtchedBorder(getIntegerFieldValue(
					bordParts[0], bordParts[1]), getColor(bordParts[2]),
					getColor(bordParts[3]));
		}

		return null;
	}

	/**
	 * The bare tag, or more than three parts, yields null.
	 */
	private static Border createLineBorder(String[] bordParts) {
		int thickness = 0;
		Color col = null;

		if (bordParts.length > 1) {
			if (!bordParts[1].equals("default")) {// Must account for meaningful
													// null value
				col = getColor(bordParts[1]);
			}

			if (bordParts.length == 2) {
				return BorderFactory.createLineBorder(col);
			} else if (bordParts.length == 3) {
				// Third element must be int val
				thickness = Integer.parseInt(bordParts[2]);
				return BorderFactory.createLineBorder(col, thickness);
			}
		}
		return null;
	}

	private static Border createLoweredBevelBorder(String[] bordParts) {
		if (bordParts.length == 1) {
			return BorderFactory.createLoweredBevelBorder();
		}

		return null;
	}

	/**
	 * Only the six-part form is accepted; any other part count yields null.
	 */
	private static Border createMatteBorder(String[] bordParts) {
		// First value is the Class name, bordParts[0]
		int topVal = 0;
		int leftVal = 0;
		int bottomVal = 0;
		int rightVal = 0;

		if (bordParts.length == 6) {
			// Values: bordParts[1] = topVal, bordParts[2] = leftVal
			// bordParts[3] = bottomVal, bordParts[4] = rightVal
			// bordParts[5] = color, or an icon if no color can be made

			topVal = Integer.parseInt(bordParts[1]);
			leftVal = Integer.parseInt(bordParts[2]);
			bottomVal = Integer.parseInt(bordParts[3]);
			rightVal = Integer.parseInt(bordParts[4]);

			// If color translation throws, the last part is retried as an icon, and getIcon always
			// returns null.
			try {
				return BorderFactory.createMatteBorder(topVal, leftVal,
						bottomVal, rightVal, getColor(bordParts[5]));
			} catch (Exception e) {
				return BorderFactory.createMatteBorder(topVal, leftVal,
						bottomVal, rightVal, getIcon(bordParts[5]));
			}
		}

		return null;
	}

	private static Border createRaisedBevelBorder(String[] bordParts) {
		if (bordParts.length == 1) {
			return BorderFactory.createRaisedBevelBorder();
		}

		return null;
	}

	private static Border createTitledBorder(String[] bordParts) {
		TitledBorder titBord = null;
		if (bordParts.length == 1) {
			// The bare tag gets a one-space title.
			return BorderFactory.createTitledBorder(" ");
		} else if (bordParts.length >= 2) {
			// bordParts[1] holds title string
			Integer thickness = null;

			// A color other than "default" needs a thickness in bordParts[3]; the title is then
			// drawn on a LineBorder of that color and width, e.g. "TitledBorder,Name,<color>,2".
			if (bordParts.length == 2 || bordParts[2].equals("default")) {// Must account for meaningful
													// null value
				titBord = BorderFactory.createTitledBorder(bordParts[1]);
			} else {
				Color color = getColor(bordParts[2]);
				thickness = Integer.parseInt(bordParts[3]);
				titBord = BorderFactory.createTitledBorder(new LineBorder(
						color, thickness.intValue()), bordParts[1]);
			}
			return titBord;
		}

		return null;
	}

	/**
	 * The title sits on a lowered etched border; any parts after the title are ignored.
	 */
	private static Border createTitledBorderEtchedIn(String[] bordParts) {
		if (bordParts.length == 1) {
			return BorderFactory.createTitledBorder(" ");
		} else if (bordParts.length >= 2) {
			// bordParts[1] holds title string
			Border etchBord = BorderFactory
					.createEtchedBorder(EtchedBorder.LOWERED);
			return BorderFactory.createTitledBorder(etchBord, bordParts[1]);
		}

		return null;
	}

	/**
	 * Accepted color spellings are whatever ValueTranslator supports for Color.
	 */
	private static Color getColor(String fieldName) {
		return ValueTranslator.getInstance().translate(fieldName, Color.class);
	}

	private static Icon getIcon(String iconName) {
		// Icons are not supported
		return null;
	}

	/**
	 * Resolves a named int field, upper-cased first, on the javax.swing.border class named by
	 * fieldOwner, so "raised" on BevelBorder gives BevelBorder.RAISED.
	 */
	private static int getIntegerFieldValue(String fieldOwner, String fieldValue) {
		Class fieldOwnerObj = null;
		Integer intValue = null;

		// Any failure returns 0, which is RAISED for both BevelBorder and EtchedBorder, so a bad
		// name yields a raised border.
		try {
			// Try to load the border class based on user-specified String
			fieldOwnerObj = Class.forName("javax.swing.border." + fieldOwner);
		} catch (ClassNotFoundException e) {
			System.err
					.println("BorderValueConverter:  unable to instantiate an object of of the border class \""
							+ fieldOwner
							+ "\", please check the class name for proper "
							+ "spelling and capitalization. Default field "
							+ "value of 0 will be used.");
			return 0;

		}

		try {
			intValue = ((Integer) SoltanoUtil.getFieldValue(fieldValue
					.toUpperCase(), fieldOwnerObj)).intValue();
		} catch (Exception e) {// If no field value found use 0
			System.err.println("BorderValueConverter:  \"" + fieldValue
					+ "\" is an invalid field for \"" + fieldOwner
					+ "\". Default field value of 0 will be used.");
			return 0;
		}
		return intValue.intValue();
	}

	public String convertToString(Border value) {
		String outStr = null;

		// Null input matches neither check and returns null.
		if (value instanceof CompoundBorder) {
			CompoundBorder compoundBord = (CompoundBorder) value;
			Border insideBord = compoundBord.getInsideBorder();
			Border outsideBord = compoundBord.getOutsideBorder();

			outStr = "CompoundBorder:" + detectBorderType(outsideBord) + ":"
					+ detectBorderType(insideBord);
		} else if (value instanceof Border) {
			outStr = detectBorderType(value);
		}

		return outStr;
	}

	private String detectBorderType(Border border) {
		String output = null;

		// MatteBorder extends EmptyBorder, so it must be tested before the EmptyBorder branch, or
		// matte borders would be written as empty ones.
		if (border instanceof MatteBorder) {
			MatteBorder bord = (MatteBorder) border;
			output = MATTE_BORDER;

			output += ("," + ValueTranslator.getInstance().translate(bord.getBorderInsets(), String.class));
			output += ("," + colorString(bord.getMatteColor()));
		} else if (border instanceof LineBorder) {
			LineBorder bord = (LineBorder) border;
			output = LINE_BORDER;

			output += ("," + colorString(bord.getLineColor()));
			output += ("," + bord.getThickness());
		} else if (border instanceof BevelBorder) {
			BevelBorder bord = (BevelBorder) border;
			output = BEVEL_BORDER;

			// A bevel type other than RAISED or LOWERED writes the tag alone.
			if (bord.getBevelType() == BevelBorder.RAISED) {
				output += ("," + RAISED);
			} else if (bord.getBevelType() == BevelBorder.LOWERED) {
				output += ("," + LOWERED);
			}
			if (bord.getHighlightOuterColor() != null) {
				output += ("," + colorString(bord.getHighlightOuterColor()) + "," + colorString(bord.getHighlightInnerColor())
						+ "," + colorString(bord.getShadowOuterColor()) + "," + colorString(bord.getShadowInnerColor()));
			}
		} else if (border instanceof TitledBorder) {
			TitledBorder bord = (TitledBorder) border;
			output = TITLED_BORDER;

			output += ("," + bord.getTitle());
		} else if (border instanceof EtchedBorder) {
			EtchedBorder bord = (EtchedBorder) border;
			output = ETCHED_BORDER;

			if (bord.getEtchType() == EtchedBorder.RAISED) {
				output += ("," + RAISED);
			} else if (bord.getEtchType() == EtchedBorder.LOWERED) {
				output += ("," + LOWERED);
			}
			if (bord.getHighlightColor() != null) {
				output += ("," + colorString(bord.getHighlightColor()) + "," + colorString(bord.getShadowColor()));
			}
		} else if (border instanceof EmptyBorder) {
			EmptyBorder bord = (EmptyBorder) border;
			output = EMPTY_BORDER;

			output += ("," + ValueTranslator.getInstance().translate(bord.getBorderInsets(), String.class));
		}
		// Border types not listed above give null.
		return output;
	}

	/**
	 * A color as getColor reads it back: in hex, since the "R,G,B" form would be split at its
	 * commas, or "default" for null.
	 */
	private static String colorString(Color color) {
		return color == null ? "default" : String.format("#%06X", color.getRGB() & 0xFFFFFF);
	}
}

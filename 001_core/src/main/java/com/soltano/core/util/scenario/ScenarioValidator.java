/*
 * Validates scenario names typed into a dialog, returning null when accepted or the message for
 * the first rule broken.
 */
package com.soltano.core.util.scenario;

import org.eclipse.jface.dialogs.IInputValidator;

public class ScenarioValidator implements IInputValidator {

		public String isValid(String newText) {
			if (newText.equals("")) {
				return Messages.ScenarioValidator_non_empty;
			} else if (!newText.matches("[a-zA-Z0-9]*")
					&& !newText.matches("[a-zA-Z0-9]+[_+[a-zA-Z0-9]]*")) {
				return Messages.ScenarioValidator_has_invalid_char;
			} else if (newText.matches("[0-9]+.*")) {
				// Reached only after the character check, e.g. for 1abc.
				return Messages.ScenarioValidator_start_with_letter;
			}
			return null;
		}
		
}

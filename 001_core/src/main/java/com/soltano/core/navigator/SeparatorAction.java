/*
 * A navigator action with empty text whose two run methods do nothing and whose enabled check
 * always returns true.
 */
package com.soltano.core.navigator;

public class SeparatorAction extends NavigatorAction {
    
    public SeparatorAction(NavigatorView view) {
        super(view);
        setText("");
    }
    
    @Override
    protected void runWithStack() {
        
    }

    @Override
    protected void runWithoutStack() {
        
    }

    protected boolean calculateEnabled() {
        return true;
    }

}

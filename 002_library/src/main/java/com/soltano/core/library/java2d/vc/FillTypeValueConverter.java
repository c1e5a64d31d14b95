/*
 * Maps fill types to and from their toString() text, comparing the input with every FillType
 * constant for an exact, case-sensitive match.
 */
package com.soltano.core.library.java2d.vc;

import com.soltano.core.library.java2d.Abstract2dComponent;
import com.soltano.core.library.java2d.Abstract2dComponent.FillType;
import com.soltano.core.vc.IValueConverter;

public class FillTypeValueConverter implements IValueConverter<Abstract2dComponent.FillType> {
    @Override
    public FillType convertFromString( String value ) {
        FillType[] types = FillType.class.getEnumConstants();
        for ( int i = 0; i < types.length; i++ ) {
            FillType type = types[ i ];
            if ( type.toString().equals( value ) )
                return type ;
        }

        // Unknown text, different casing and null input all end here, so parsing never fails and
        // yields FILL_NONE.
        return FillType.FILL_NONE ;
    }

    @Override
    public String convertToString( FillType value ) {
        return value.toString() ;
    }
}

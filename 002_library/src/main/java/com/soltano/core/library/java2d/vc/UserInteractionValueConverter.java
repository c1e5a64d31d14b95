/*
 * Turns a UserInteraction into a text spec and back, covering only the left-drag operation.
 * Parsing splits the spec into ";"-separated entries and each entry into ":"-separated fields.
 * getOp then chooses a Rotation, Translation or DoNothing from the second field, and the helpers
 * below read the remaining fields. Formatting writes the same field layout with rotation angles in
 * degrees, while the Rotation holds radians.
 */
package com.soltano.core.library.java2d.vc;

import com.soltano.core.library.java2d.interaction.DoNothing;
import com.soltano.core.library.java2d.interaction.IDragOperation;
import com.soltano.core.library.java2d.interaction.Rotation;
import com.soltano.core.library.java2d.interaction.Translation;
import com.soltano.core.library.java2d.interaction.UserInteraction;
import com.soltano.core.vc.IValueConverter;

import java.awt.geom.Point2D;

public class UserInteractionValueConverter implements IValueConverter<UserInteraction> {


    public UserInteractionValueConverter() {

    }

    @Override
    public UserInteraction convertFromString( String value ) {

        UserInteraction interaction = new UserInteraction() ;

        // Every entry becomes an operation, but only "left-click-and-drag" entries are stored;
        // with several such entries the last one wins, and with none the interaction keeps its
        // default left drag.
        String[] types = value.split( ";" ) ;
        for ( int i = 0; i < types.length; i++ ) {
            String[] parts = types[ i ].split( ":" ) ;

            IDragOperation op = getOp( parts ) ;

            if ( parts[0].equals( "left-click-and-drag" ) )
                interaction.setLeftDrag( op );

        }

        return interaction;
    }


    @Override
    public String convertToString( UserInteraction value ) {

        StringBuffer b = new StringBuffer() ;

        // The result is an empty string when the left drag is neither a Rotation nor a
        // Translation, for example a DoNothing.
        IDragOperation op = value.getLeftDragOp() ;

        // Example: a center of (10, 20), min 0 and max PI/2 radians, and values 0 to 1 give
        // "left-click-and-drag:rotate:10.0,20.0:0.0:90.0:0.0:1.0".
        if ( op instanceof Rotation ) {
            Rotation rot = (Rotation) op ;

            b.append( "left-click-and-drag:rotate:" ) ;
            b.append( rot.getCenter().getX() ) ;
            b.append( "," ) ;
            b.append( rot.getCenter().getY() ) ;
            b.append( ":" ) ;
            b.append( Double.toString( Math.toDegrees( rot.getMin() ) ) ) ;
            b.append( ":" ) ;
            b.append( Double.toString( Math.toDegrees( rot.getMax() ) ) ) ;
            b.append( ":" ) ;
            b.append( Double.toString( rot.getMinValue() ) ) ;
            b.append( ":" ) ;
            b.append( Double.toString( rot.getMaxValue() ) ) ;
        }

        else if ( op instanceof Translation ) {
            Translation trans = (Translation) op ;

            // Layout:
            // "left-click-and-drag:translate:minX,minY:maxX,maxY:minValueX,minValueY:maxValueX,maxValueY".
            b.append( "left-click-and-drag:translate:" ) ;
            b.append( trans.getMinX() ) ;
            b.append( "," ) ;
            b.append( trans.getMinY() ) ;
            b.append( ":" ) ;
            b.append( trans.getMaxX() ) ;
            b.append( "," ) ;
            b.append( trans.getMaxY() ) ;
            b.append( ":" ) ;
            b.append( trans.getMinValueX() ) ;
            b.append( "," ) ;
            b.append( trans.getMinValueY() ) ;
            b.append( ":" ) ;
            b.append( trans.getMaxValueX() ) ;
            b.append( "," ) ;
            b.append( trans.getMaxValueY() ) ;
        }

        return b.toString() ;
    }


    private IDragOperation getOp( String[] parts ) {

        // An entry with no second field, such as a bare "left-click-and-drag", becomes DoNothing,
        // and so does an unknown operation name.
        if ( parts.length < 2 )
            return new DoNothing() ;

        if ( parts[1].equals( "rotate" ) )
            return getRotation( parts ) ;

        if ( parts[1].equals( "translate" ) )
            return getTranslation( parts ) ;

        return new DoNothing() ;
    }



    /**
     * Expects parts[2] to parts[5] to be comma pairs; a missing field, a missing pair element or a
     * bad number throws inside the try, and the whole entry becomes DoNothing rather than a partly
     * set translation.
     */
    private IDragOperation getTranslation( String[] parts ) {

        try {
            String[] minValues = parts[2].split( "," ) ;
            String[] maxValues = parts[3].split( "," ) ;
            String[] minValueValues = parts[4].split( "," ) ;
            String[] maxValueValues = parts[5].split( "," ) ;

            double minX = Double.parseDouble( minValues[0] ) ;
            double minY = Double.parseDouble( minValues[1] ) ;

            double maxX = Double.parseDouble( maxValues[0] ) ;
            double maxY = Double.parseDouble( maxValues[1] ) ;

            double minValueX = Double.parseDouble( minValueValues[0] ) ;
            double minValueY = Double.parseDouble( minValueValues[1] ) ;

            double maxValueX = Double.parseDouble( maxValueValues[0] ) ;
            double maxValueY = Double.parseDouble( maxValueValues[1] ) ;

            // The constructor takes the max pair before the min pair; the value ranges are applied
            // afterwards through the setters.
            Translation op = new Translation( maxX, maxY, minX, minY ) ;
            op.setMinValueX( minValueX ) ;
            op.setMinValueY( minValueY ) ;
            op.setMaxValueX( maxValueX ) ;
            op.setMaxValueY( maxValueY ) ;

            return op ;
        }
        catch( Exception e ) {
            return new DoNothing() ;
        }
    }


    private IDragOperation getRotation( String[] parts ) {

        try {
            // A missing field among parts[3] to parts[6] or an unparsable number ends in
            // DoNothing, but a malformed center does not, because convertPoint substitutes (0, 0).
            Point2D center = convertPoint( parts[2] ) ;

            // angles are given in degrees
            double min = convertDouble( parts[3] ) * 2 * Math.PI / 360 ;
            // Example: 180 degrees gives 180 * 2 * PI / 360 = PI radians; minValue and maxValue
            // are stored unconverted.
            double max = convertDouble( parts[4] ) * 2 * Math.PI / 360 ;

            double minValue = convertDouble( parts[5] ) ;
            double maxValue = convertDouble( parts[6] ) ;

            Rotation op = new Rotation() ;
            op.setCenter( center );
            op.setMax( max ) ;
            op.setMin( min ) ;
            op.setMinValue( minValue ) ;
            op.setMaxValue( maxValue ) ;

            return op ;
            }
            catch( Exception e ) {
            }

            return new DoNothing() ;
    }

    /**
     * Reads "x,y"; a missing coordinate or a bad number gives the origin instead of an exception.
     */
    private Point2D convertPoint( String s ) {
        try {
            String[] parts = s.split( "," ) ;

            double x = Double.parseDouble( parts[0] ) ;
            double y = Double.parseDouble( parts[1] ) ;

            return new Point2D.Double( x, y ) ;
        }
        catch( Exception e ) {
        }

        return new Point2D.Double( 0, 0 ) ;
    }
    private double convertDouble( String s ) {
        return Double.parseDouble( s ) ;
    }

}

/*
 * A Swing panel that draws a single-series bar chart with jCharts. Each paint call rebuilds the
 * data series, chart properties and axis properties from the current fields, then renders at the
 * panel's current size. The setters only store values, so changes appear on the next repaint. Bar
 * labels are padded or cut to the length of the data. The labels as the caller gave them are kept,
 * so setData can fit them again to a new data length.
 */
package com.soltano.core.library.graphing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import org.jCharts.axisChart.AxisChart;
import org.jCharts.chartData.AxisChartDataSet;
import org.jCharts.chartData.ChartDataException;
import org.jCharts.chartData.DataSeries;
import org.jCharts.chartData.interfaces.IAxisDataSeries;
import org.jCharts.properties.AxisProperties;
import org.jCharts.properties.BarChartProperties;
import org.jCharts.properties.ChartProperties;
import org.jCharts.properties.PropertyException;
import org.jCharts.properties.util.ChartStroke;
import org.jCharts.types.ChartType;

/**
 * Data, colors and labels are read only while painting, so they can be set in any order before the
 * panel is shown.
 */
public class BarChart extends JPanel
{
    private String          horizontalTitle = null;

    private String          verticalTitle   = null;

    private String          headerTitle     = null;

    private int             orientation     = 1;

    /**
     * The labels after fitting to the data length; these are the labels passed to jCharts.
     */
    private String[]        barLabels       = new String[0];

    /**
     * The labels exactly as last passed to setBarLabels, before padding or cutting, so that
     * setData can fit them again.
     */
    private String[]        storedLabels       = new String[0];

    private Color           borderColor     = Color.black;

    private float           borderWidth     = 1f;

    /**
     * One color for the one data row, reached through getColor and setColor.
     */
    private Color[]         colors          =
                                            {
            Color.white
    };

    /**
     * One row of values; jCharts takes a two-dimensional array, and this chart always fills only
     * row 0.
     */
    private double[][]      data            =
                                            {
            new double[0]
    };

    private IAxisDataSeries dataSeries      = null;

    private ChartProperties chartProperties = null;
    private AxisProperties  axisProperties  = null;

    private static final long serialVersionUID = 5878330334568933198L;

    /**
     * Wraps the one data row with the fitted labels and the three titles, and outlines each bar
     * with a stroke of borderWidth in borderColor. No legend labels are passed, which is the null
     * argument.
     */
    private IAxisDataSeries createDataSeries()
            throws ChartDataException
    {
        DataSeries dataSeries = new DataSeries( barLabels, horizontalTitle, verticalTitle, headerTitle );

        BarChartProperties props = new BarChartProperties();
        props.setShowOutlinesFlag( true );
        props.setBarOutlineStroke( new ChartStroke( new BasicStroke( this.borderWidth ), this.borderColor ) );

        AxisChartDataSet set = new AxisChartDataSet( data, null, colors, ChartType.BAR, props );
        dataSeries.addIAxisPlotDataSet( set );

        return dataSeries;
    }

    private ChartProperties createChartProperties()
    {
        return new ChartProperties();
    }

    private AxisProperties createAxisProperties()
    {
        AxisProperties props = null;
        
        // orientation 1 plots vertical bars, anything else horizontal ones
        if(this.orientation == 1)
        {
            props = new AxisProperties( false );
        }
        else
        {
            props = new AxisProperties( true );
        }
        return props;
    }

    private AxisChart createChart()
    {
        // Reads the three fields that paint sets just before, so this must run after the three
        // create calls.
        return new AxisChart( dataSeries, chartProperties, axisProperties, null, getSize().width, getSize().height );
    }

    @Override
    public void paint( Graphics g )
    {
        // Every property is rebuilt on each paint, so no earlier state is reused. On a jCharts
        // data or property error the trace is printed and nothing is rendered.
        try
        {
            this.dataSeries = createDataSeries();
            this.chartProperties = createChartProperties();
            this.axisProperties = createAxisProperties();

            AxisChart chart = createChart();
            chart.setGraphics2D( (Graphics2D) g );
            chart.render();

        }
        catch ( ChartDataException e )
        {
            e.printStackTrace();
        }
        catch ( PropertyException e )
        {
            e.printStackTrace();
        }
    }

    /**
     * @return the borderColor
     */
    public Color getBorderColor()
    {
        return borderColor;
    }

    /**
     * @param borderColor
     *        the borderColor to set
     */
    public void setBorderColor( Color borderColor )
    {
        this.borderColor = borderColor;
    }

    /**
     * @return the borderWidth
     */
    public float getBorderWidth()
    {
        return borderWidth;
    }

    /**
     * @param borderWidth
     *        the borderWidth to set
     */
    public void setBorderWidth( float borderWidth )
    {
        this.borderWidth = borderWidth;
    }

    /**
     * @return the color
     */
    public Color getColor()
    {
        return colors[0];
    }

    /**
     * @param color
     *        the color to set
     */
    public void setColor( Color color )
    {
        // Replaces the one entry in place, so the single series takes this color.
        colors[0] = color;
    }

    /**
     * @return the data
     */
    public double[] getData()
    {
        // Returns row 0 itself rather than a copy, so changing it changes the chart on the next
        // paint.
        return data[0];
    }

    /**
     * @param nuData
     *        the data to set
     */
    public void setData( double[] nuData )
    {
        // The stored labels are fitted again, so the label count follows the new length. For
        // example, stored {"a","b"} and new data of length 3 give {"a","b"," "}. New data of
        // length 1 gives {"a"}, and {"a","b"} stays stored.
        data[0] = nuData;
        setBarLabels(storedLabels);
    }
    
    /**
     * @return the horizontalTitle
     */
    public String getHorizontalTitle()
    {
        return horizontalTitle;
    }

    /**
     * @param horizontalTitle
     *        the horizontalTitle to set
     */
    public void setHorizontalTitle( String horizontalTitle )
    {
        this.horizontalTitle = horizontalTitle;
    }

    /**
     * @return the verticalTitle
     */
    public String getVerticalTitle()
    {
        return verticalTitle;
    }

    /**
     * @param verticalTitle
     *        the verticalTitle to set
     */
    public void setVerticalTitle( String verticalTitle )
    {
        this.verticalTitle = verticalTitle;
    }

    /**
     * @return the headerTitle
     */
    public String getHeaderTitle()
    {
        return headerTitle;
    }

    /**
     * @param headerTitle
     *        the headerTitle to set
     */
    public void setHeaderTitle( String headerTitle )
    {
        this.headerTitle = headerTitle;
    }

    public void setOrientation(int orientation)
    {
        this.orientation = orientation;
    }
    
    public int getOrientation()
    {
        return this.orientation;
    }
    
    /**
     * @return the barLabels
     */
    public String[] getBarLabels()
    {
        return barLabels;
    }

    /**
     * @param labels
     *        the barLabels to set
     */
    public void setBarLabels( String[] labels )
    {
        // labels must not be null. When the length differs from the data length, a new array of
        // the data length is filled from labels, and each missing slot gets a single space. For
        // example, data of length 3 and {"Q1"} give {"Q1"," "," "}. Extra labels are dropped.
        if(labels.length != this.data[0].length)
        {
            this.barLabels = new String[this.data[0].length];
            
            for(int ndex = 0; ndex < this.data[0].length; ndex++)
            {
                if(ndex < labels.length)
                {
                    this.barLabels[ndex] = labels[ndex];
                }
                else
                {
                    this.barLabels[ndex] = " ";
                }
            }
            
            this.storedLabels = labels;
        }
        else
        {
            // When the lengths match, the caller's array is kept by reference for both fields.
            barLabels = labels;
            this.storedLabels = labels;
        }
    }
}

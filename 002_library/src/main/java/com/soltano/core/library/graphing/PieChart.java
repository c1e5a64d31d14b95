/*
 * A Swing panel that draws a pie chart with jCharts. Each paint call rebuilds the pie properties,
 * data set, legend and chart properties from the current fields, and renders at the panel's
 * current size. Slice labels and colors are always fitted to the data length. The caller's own
 * arrays are kept, so setData can fit them again. labelType picks legend, value or no labels, and
 * offset turns the start angle. If jCharts rejects the data set, paint returns without drawing.
 */
package com.soltano.core.library.graphing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import org.jCharts.chartData.ChartDataException;
import org.jCharts.chartData.PieChartDataSet;
import org.jCharts.nonAxisChart.PieChart2D;
import org.jCharts.properties.ChartProperties;
import org.jCharts.properties.LegendProperties;
import org.jCharts.properties.PieChart2DProperties;
import org.jCharts.properties.PropertyException;
import org.jCharts.types.PieLabelType;

public class PieChart extends JPanel
{
    private static final long      serialVersionUID  = -9145868574480126775L;

    private Color                  borderColor       = Color.black;

    private float                  borderWidth       = 1f;

    /**
     * Colors fitted to the data length, one per slice; the one-element default matches the
     * one-value default data.
     */
    private Color[]                colors            =
                                                     {
            Color.white
    };

    /**
     * The colors as last passed to setColors, before padding or cutting.
     */
    private Color[]                storedColors      =
                                                     {
            Color.white
    };
    
    private double[]               data              =
                                                     {
            0
    };
    
    private String[]               sliceLabels       =
                                                     {
            " "
    };

    /**
     * The labels as last passed to setSliceLabels, before padding or cutting.
     */
    private String[]               storedLabels      =
                                                     {
            " "
    };
    
    private String                 headerTitle       = " ";

    /**
     * Matched without regard to case against "legend" and "value" when painting; any other value
     * gives no labels.
     */
    private String                 labelType         = "none";

    private float                  offset            = 0;
    
    private PieChart2D chart = null;
    
    private PieChartDataSet dataSet = null;

    private LegendProperties legendProperties = null;

    private ChartProperties chartProperties = null;
    
    /**
     * The border stroke and paint come from borderWidth and borderColor. labelType must not be
     * null, since toLowerCase is called on it.
     */
    private PieChart2DProperties getChartProperties()
    {
        PieChart2DProperties props = new PieChart2DProperties();
        props.setBorderStroke( new BasicStroke( this.borderWidth ) );
        props.setBorderPaint( this.borderColor );
        
        if(labelType.toLowerCase().equals("legend"))
        {
            props.setPieLabelType( PieLabelType.LEGEND_LABELS );
        }
        else if(labelType.toLowerCase().equals("value"))
        {
            props.setPieLabelType( PieLabelType.VALUE_LABELS );
        }
        else
        {
            props.setPieLabelType( PieLabelType.NO_LABELS );
        }
        
        // The start angle is 90 plus offset, so an offset of 30 passes 120 to jCharts.
        props.setZeroDegreeOffset( 90 + this.offset );
        
        return props;
    }
    
    private PieChartDataSet createDataSet()
    {
        PieChart2DProperties props = getChartProperties();
        PieChartDataSet pieChartDataSet = null;
        
        // If jCharts rejects the data, the error is printed and null is returned, and paint draws
        // nothing.
        try
        {
            pieChartDataSet = new PieChartDataSet( headerTitle, data, sliceLabels, colors, props );
        }
        catch ( ChartDataException e )
        {
            e.printStackTrace();
        }
        
        return pieChartDataSet;
    }
    
    private LegendProperties createLegendProperties()
    {
        return new LegendProperties();
    }
    
    private ChartProperties createChartProperties()
    {
        return new ChartProperties();
    }
    
    private PieChart2D createChart()
    {
        // Stores the chart in the field and returns it. It reads dataSet, legendProperties and
        // chartProperties, so paint sets those first.
        this.chart = new PieChart2D( this.dataSet, this.legendProperties, this.chartProperties, getSize().width, getSize().height );
        
        return this.chart;
    }
    
    @Override
    public void paint(Graphics g)
    {
        // The data set is built first because createChart reads it. A null result means jCharts
        // rejected the data, and returning here avoids building a chart on it.
        this.dataSet = createDataSet();
        if ( this.dataSet == null )
        {
            return;
        }
        this.legendProperties = createLegendProperties();
        this.chartProperties = createChartProperties();
        
        this.chart = createChart();
        this.chart.setGraphics2D( (Graphics2D) g );

        try
        {
            this.chart.render();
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
     * @return the colors
     */
    public Color[] getColors()
    {
        return colors;
    }

    /**
     * @param clrs
     *        the colors to set
     */
    public void setColors( Color[] clrs )
    {
        // clrs must not be null. When the length differs from the data length, missing slots are
        // filled with white and extra colors are dropped. For example, data of length 4 and {red,
        // blue} give {red, blue, white, white}, and {red, blue} is stored.
        if(clrs.length != this.data.length)
        {
            this.colors = new Color[this.data.length];
            
            for(int ndex = 0; ndex < this.data.length; ndex++)
            {
                if(ndex < clrs.length)
                {
                    this.colors[ndex] = clrs[ndex];
                }
                else
                {
                    this.colors[ndex] = Color.white;
                }
            }
            
            this.storedColors = clrs;
        }
        else
        {
            this.colors = clrs;
            // Here the fitted and stored colors are the same caller array.
            this.storedColors = this.colors;
        }
    }

    /**
     * @return the data
     */
    public double[] getData()
    {
        return data;
    }

    /**
     * @param nuData
     *        the data to set
     */
    public void setData( double[] nuData )
    {
        // The data is assigned first because both fitting setters size their arrays from
        // data.length. The stored labels and colors are then fitted to the new length, so three
        // values after one stored label give {label," "," "}.
        this.data = nuData;
        
        setSliceLabels(storedLabels);
        setColors(storedColors);
    }
    
    /**
     * @return the sliceLabels
     */
    public String[] getSliceLabels()
    {
        return sliceLabels;
    }

    /**
     * @param labels
     *        the sliceLabels to set
     */
    public void setSliceLabels( String[] labels )
    {
        // Same fitting as setColors, but missing labels become a single space. When lengths match,
        // the caller's array is kept by reference.
        if(labels.length != this.data.length)
        {
            this.sliceLabels = new String[this.data.length];
            for(int ndex = 0; ndex < this.data.length; ndex++)
            {
                if(ndex < labels.length)
                {
                    this.sliceLabels[ndex] = labels[ndex];
                }
                else
                {
                    this.sliceLabels[ndex] = " ";
                }
            }
            
            this.storedLabels = labels;
        }
        else
        {
            this.sliceLabels = labels;
            this.storedLabels = labels;
        }
    }

    public float getOffset()
    {
        return offset;
    }

    public void setOffset( float offset )
    {
        // Added to 90 to form the start angle when painting.
        this.offset = offset;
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

    /**
     * @return the labelType
     */
    public String getLabelType()
    {
        return labelType;
    }

    /**
     * @param labelType
     *        the labelType to set
     */
    public void setLabelType( String labelType )
    {
        // Only takes effect on the next paint, when it is compared without regard to case.
        this.labelType = labelType;
    }

}

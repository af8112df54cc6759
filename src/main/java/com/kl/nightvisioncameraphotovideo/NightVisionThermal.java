/*
 * A GPUImage filter that recolours each camera pixel by its brightness into a thermal-style
 * gradient running from blue through yellow to red. The fragment shader does all of the per-pixel
 * work. The Java side stores an intensity and a colour and looks up their uniform locations in
 * onInit. The setters then pass the values to the program through those locations.
 */
package com.kl.nightvisioncameraphotovideo;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class NightVisionThermal extends GPUImageFilter
{

    /**
     * Luminance is the plain mean of R, G and B, and each half of its range blends one pair of
     * colours. For example, lum 0.25 gives ix 0 and weight 0.5, so halfway from blue to yellow is
     * (0.5,0.5,0.5). Lum 0.75 gives ix 1 and weight 0.5, so halfway from yellow to red is
     * (1,0.5,0). Alpha is always written as 1.0.
     */
    public static final String THERMAL_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec3 tc = vec3(1.0, 0.0, 0.0);\n" +
            "\n" +
            "    lowp vec3 pixcol = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
            "    lowp vec3 colors[3];\n" +
            "    colors[0] = vec3(0.0, 0.0, 1.0);\n" +
            "    colors[1] = vec3(1.0, 1.0, 0.0);\n" +
            "    colors[2] = vec3(1.0, 0.0, 0.0);\n" +
            "    mediump float lum = (pixcol.r + pixcol.g + pixcol.b) / 3.0;\n" +
            "    int ix = (lum < 0.5)? 0:1;\n" +
            "    tc = mix(colors[ix], colors[ix + 1], (lum - float(ix) * 0.5) / 0.5);\n" +
            "\n" +
            "    gl_FragColor = vec4(tc, 1.0);\n" +
            "}";

    private float mIntensity;
    private float[] mColor;
    private int mIntensityLocation;
    private int mFilterColorLocation;

    public NightVisionThermal()
    {
        // The default values are only stored by the other constructor; nothing is sent to the
        // program until a setter runs.
        this(1.0f, new float[] {0.6f, 0.45f, 0.3f, 1.0f});
    }

    public NightVisionThermal(final float intensity, final float[] color)
    {
        super(NO_FILTER_VERTEX_SHADER, THERMAL_FRAGMENT_SHADER);
        mIntensity = intensity;
        mColor = color;
    }

    public void onInit() {
        super.onInit();
        // The setters use these locations, and until onInit runs both fields hold Java's default
        // 0.
        mIntensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        mFilterColorLocation = GLES20.glGetUniformLocation(getProgram(), "filterColor");
    }

    public void onInitialized() {
        super.onInitialized();
    }

    public void setIntensity(final float intensity)
    {
        this.mIntensity = intensity;
        setFloat(mIntensityLocation, this.mIntensity);
    }

    public void setColor(final float[] color)
    {
        this.mColor = color;
        // Only the first three entries are used, so the array needs at least three; the default's
        // fourth entry is ignored here.
        setFilterColor(this.mColor[0], this.mColor[1], this.mColor[2]);
    }

    public void setFilterColor(float red, float green, float blue)
    {
        setFloatVec3(mFilterColorLocation, new float[] {red, green, blue});
    }
}

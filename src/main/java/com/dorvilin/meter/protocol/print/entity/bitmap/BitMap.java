/*
 * Prepares a source image for a 1-bit dot printout and holds the result for subclasses to encode.
 * Callers set options through the chained setters (source, rotation, compression, colour ratio or
 * dither), then call preterate. preterate runs the image through rotation, optional compression
 * and a dot-plot builder in that order, passing each stage's ImageBuffer to the next, and stores
 * the final DitherVal. A subclass's bulid then reads that DitherVal and uses append and
 * copyOfRange to turn each pixel row into byte-padded hex. Every setter returns this cast to T so
 * calls chain on the subclass type.
 */
package com.dorvilin.meter.protocol.print.entity.bitmap;

import com.dorvilin.common.model.inter.JSONModel;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.protocol.print.PrintFactory;
import com.dorvilin.meter.protocol.print.dither.DitherEnum;
import com.dorvilin.meter.protocol.print.dither.DitherVal;
import com.dorvilin.meter.protocol.print.dither.ImageBuffer;
import com.dorvilin.meter.protocol.print.em.Compress;
import com.dorvilin.meter.protocol.print.em.Dir;
import com.dorvilin.meter.protocol.print.em.DotImage;
import com.dorvilin.meter.protocol.print.image.ColorRatioBuilder;
import com.dorvilin.meter.protocol.print.image.DitherBuilder;
import com.dorvilin.meter.protocol.print.image.DotplotBuilder;
import com.dorvilin.meter.protocol.print.image.FixedCompressBuilder;
import com.dorvilin.meter.protocol.print.image.ImageBuilder;
import com.dorvilin.meter.protocol.print.image.NinetyRotateBuilder;
import com.dorvilin.meter.protocol.print.image.OnehundredandeightyRatateBuilder;
import com.dorvilin.meter.protocol.print.image.ProportionCompressBuilder;
import com.dorvilin.meter.protocol.print.image.TwohundredandseventyRatateBuilder;
import com.dorvilin.meter.protocol.print.image.ZeroRotateBuilder;
import com.dorvilin.meter.utils.ByteUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Objects;

/**
 * Dot Image 1bit bitmap
 *
 * @param <T>
 */
public abstract class BitMap<T extends BitMap> implements JSONModel {
    /**源路径**/
    private File source;
    /**抖动像素**/
    private DitherVal ditherVal;
    /**方向**/
    private Dir dir=Dir.ZERO;
    /**是否旋转**/
    private boolean _rotate;
    /**旋转图像**/
    private File rotate;

    /**压缩类型**/
    private Compress compre_type;

    /**压缩宽度**/
    private int width;
    /**压缩高度**/
    private int height;
    /**压缩比**/
    private double rate=1;
    /**是否压缩**/
    private boolean _compress = false;
    /**压缩图像**/
    private File compress;
    /**点阵类型{@see com.dorvilin.meter.protocol.print.em.DotImage}**/
    private DotImage dotImage;
    /**颜色比**/
    private Double colorRatio;
    /**抖动类型**/
    private DitherEnum ditherType;
    /**阈值**/
    private Integer ditherThreshold;
    /**是否抖动**/
    private boolean _dither = false;
    /**抖动图像**/
    private File dither;
    /**单行长度*/
    private int lineLength;

    /**
     * Turns the DitherVal left by preterate, or set through addSource(DitherVal), into the
     * subclass's output, so call it after preterate.
     */
    public abstract T bulid();

    /**资源引入
     * @param source
     * @return T
     */
    public T addSource(File source){
        this.source = source;
        return (T) this;
    }

    /**抖动资源引入
     * @param ditherVal
     * @return T
     */
    @Deprecated
    public T addSource(DitherVal ditherVal){
        // Sets the pixel data directly; preterate overwrites it whenever the source file exists.
        this.ditherVal = ditherVal;
        return (T) this;
    }

    /**设置抖动路径
    * @param dither
    * @return T
    */
    @Deprecated
    public T dither(File dither){
        // Sets only the output flag and file and leaves dotImage unchanged, so the dot-plot
        // builder chosen later is not affected.
        this.dither = dither;
        this._dither = true;
        return (T) this;
    }

    /**设置横竖
     * @param dir
     * @return T
     */
    protected T rotate(Dir dir){
        // Changes only the direction; _rotate keeps its earlier value, so this call alone asks for
        // no rotate output file.
        this.dir = dir;
        return (T) this;
    }

    /**设置横竖
     * @param dir
     * @param rotate
     * @return T
     */
    protected T rotate(Dir dir,File rotate){
        this.dir = dir;
        this._rotate = true;
        this.rotate = rotate;
        return (T) this;
    }

    /**比例压缩
    * @param rate 压缩比
    * @param compress 压缩文件夹
    * @return T
    */
    public T compress(double rate,File compress){
        return compress(Compress.Proportion,rate,null,null,true,compress);
    }
    /**比例压缩
     * @param rate 压缩比
     * @return T
     */
    public T compress(double rate){
        return compress(Compress.Proportion,rate,null,null,false,null);
    }

    /**宽高压缩
    * @param width
    * @param height
    * @param compress 压缩文件夹
    * @return T
    */
    public T compress(int width,int height,File compress){
        return compress(Compress.Width_Height,null,width,height,true,compress);
    }

    /**宽高压缩
     * @param width
     * @param height
     * @return T
     */
    public T compress(int width,int height){
        return compress(Compress.Width_Height,null,width,height,false,null);
    }

    /**压缩
    * @param compre_type
    * @param rate
    * @param width
    * @param height
    * @param _compress
    * @param compress
    * @return T
    */
    private T compress(Compress compre_type,Double rate,Integer width,Integer height,boolean _compress,File compress){
        // Shared by the four public overloads. Null arguments keep the earlier value, so a
        // width/height call keeps the previous rate (default 1) and a rate call keeps the previous
        // width and height. The target file is replaced on every call, with null when no folder is
        // given.
        this.compre_type = compre_type;
        if(rate!=null) {
            this.rate = rate;
        }
        if(width!=null) {
            this.width = width;
        }
        if(height!=null) {
            this.height = height;
        }
        this._compress = _compress;
        this.compress = compress;
        return (T) this;
    }

    /**彩色占比
     * @param colorRatio 彩色占比低于此则不出
     * @param dither 抖动输出图像文件夹
     * @return T
     */
    public T dither(Double colorRatio,File dither){
        return dither(DotImage.Color,colorRatio,null,null,true,dither);
    }

    /**彩色占比
     * @param colorRatio 彩色占比低于此则不出
     * @return T
     */
    public T dither(Double colorRatio){
        return dither(DotImage.Color,colorRatio,null,null,false,null);
    }

    /**抖动处理
    * @param ditherType
    * @param ditherThreshold 阈值处理
    * @param dither 抖动输出图像文件夹
    * @return T
    */
    public T dither(DitherEnum ditherType,Integer ditherThreshold,File dither){
        return dither(DotImage.Dither,null,ditherType,ditherThreshold,true,dither);
    }

    /**抖动处理
     * @param ditherType
     * @param ditherThreshold 阈值处理
     * @return T
     */
    public T dither(DitherEnum ditherType,Integer ditherThreshold){
        return dither(DotImage.Dither,null,ditherType,ditherThreshold,false,null);
    }

    /**
    * @param dotImage 点阵类型
    * @param colorRatio 彩色占比低于此则不出
    * @param ditherType
    * @param ditherThreshold 阈值处理
    * @param _dither 是否完成
    * @param dither 抖动输出图像文件夹
    * @return T
    */
    private T dither(DotImage dotImage,Double colorRatio,DitherEnum ditherType,Integer ditherThreshold,boolean _dither,File dither){
        // Only non-null values overwrite, so switching from Dither to Color keeps the earlier
        // ditherType and threshold, and switching back keeps the earlier colorRatio.
        this.dotImage = dotImage;
        if(Objects.nonNull(colorRatio)) {
            this.colorRatio = colorRatio;
        }

        if(Objects.nonNull(ditherType)) {
            this.ditherType = ditherType;
        }
        if(Objects.nonNull(ditherThreshold)) {
            this.ditherThreshold = ditherThreshold;
        }
        this._dither = _dither;
        this.dither = dither;
        return (T) this;
    }

    /**
     * Does all processing only when source is set and exists; otherwise it returns without
     * touching ditherVal or any file.
     */
    public T preterate() throws MeterException {
        if (source != null && source.exists()) {
            if (dir != null && dir != Dir.ZERO){
                // When output is requested but no file was given, the target becomes a file of the
                // same name in a rotate folder next to the source. Nothing is set for a null dir
                // or Dir.ZERO.
                if (_rotate && this.rotate == null) {
                    File rotate = new File(source.getParentFile(), "rotate");
                    if (!rotate.exists()) {
                        rotate.mkdirs();
                    }
                    this.rotate = new File(rotate, source.getName());
                }
            }
            if(compre_type!=null){
                // Same default as for rotation: a compress folder beside the source, holding a
                // file with the source's name.
                if(_compress&&this.compress==null) {
                    File compress = new File(source.getParentFile(), "compress");
                    if (!compress.exists()) {
                        compress.mkdirs();
                    }
                    this.compress = new File(compress, source.getName());
                }
            }
            // Unlike the two cases above, this default does not depend on dotImage, so it applies
            // to the colour, dither and fallback builders alike.
            if(_dither&&this.dither==null) {
                File dither = new File(source.getParentFile(), "dither");
                if (!dither.exists()) {
                    dither.mkdirs();
                }
                this.dither = new File(dither, source.getName());
            }
            ImageBuffer src;
            // dir defaults to ZERO, so the rotate builder path is the usual one. Only an explicit
            // null reads the file without it.
            if (dir != null){
                ImageBuilder dirImageBuilder = null;
                switch (dir) {
                    case ZERO:
                        dirImageBuilder = new ZeroRotateBuilder();
                        break;
                    case Ninety:
                        dirImageBuilder = new NinetyRotateBuilder();
                        break;
                    case One_Hundred_Eighty:
                        dirImageBuilder = new OnehundredandeightyRatateBuilder();
                        break;
                    case TWO_Hundred_Seventy:
                        dirImageBuilder = new TwohundredandseventyRatateBuilder();
                        break;
                    default:
                        dirImageBuilder = new ZeroRotateBuilder();
                }

                src = dirImageBuilder.addSource(source)
                        .addImageProcess(PrintFactory.getInstance().getImageProcess())
                        .addTarget(this.rotate)
                        .build().getTargetBuffer();

            }else{
                src = PrintFactory.getInstance().getImageProcess().readImage(source);
            }

            // Compression works on the rotated buffer rather than the source file, so a fixed
            // width and height apply to the image after rotation.
            if(compre_type!=null){
                ImageBuilder compreImageBuilder = null;
                switch (compre_type){
                    case Proportion:
                        compreImageBuilder = new ProportionCompressBuilder().addRate(rate);
                        break;
                    case Width_Height:
                        compreImageBuilder = new FixedCompressBuilder().addWithdHeight(width,height);
                        break;
                    default:
                        compreImageBuilder = new ProportionCompressBuilder().addRate(rate);
                }

                src = compreImageBuilder
                        .addSource(src)
                        .addImageProcess(PrintFactory.getInstance().getImageProcess())
                        .addTarget(this.compress)
                        .build().getTargetBuffer();
            }
            DotplotBuilder dotplotBuilder = null;
            if(Objects.nonNull(dotImage)){
                switch (dotImage){
                    case Color:
                        dotplotBuilder = new ColorRatioBuilder()
                                .addRatio(colorRatio);
                        new ColorRatioBuilder()
                                .addRatio(colorRatio)
                                .addSource(src)
                                .addImageProcess(PrintFactory.getInstance().getImageProcess())
                                .addTarget(this.dither)
                                .build().getDitherVal();
                        break;
                    case Dither:
                        dotplotBuilder = new DitherBuilder()
                                .addDither(ditherType)
                                .addThreshold(ditherThreshold);

                        break;
                }

            }
            // If no colour or dither mode was chosen, a DitherBuilder with no type or threshold
            // set does the conversion.
            if (dotplotBuilder == null){
                dotplotBuilder = new DitherBuilder();
            }
            // Last stage: the chosen builder converts the buffer, is given this.dither as its
            // target, and its DitherVal becomes the data that bulid encodes.
            this.ditherVal = ((DotplotBuilder)dotplotBuilder
                    .addSource(src)
                    .addImageProcess(PrintFactory.getInstance().getImageProcess())
                    .addTarget(this.dither)
                    .build()).getDitherVal();
        }

        return (T)this;
    }

    /**
    *补位 bit
    * @return int[]
    */
    protected int[] append(){
        // Pads each row to a whole number of bytes and sets lineLength to the bytes per row. For
        // example, width 10 gives residue 2, lineLength 2 and six zero bits of padding; width 16
        // gives lineLength 2 and no padding.
        int residue = ditherVal.getWidth() % 8;
        this.lineLength = residue==0?ditherVal.getWidth()/8:ditherVal.getWidth()/8+1;
        return residue!=0?new int[8-residue]:new int[0];
    }

    /**
     * For each of the height rows, takes that row's width values, joins the padding from append to
     * them, and turns every group of eight values into one hex byte. Example: values
     * 1,0,1,1,0,0,0,0 form "10110000", which parses to 176 before the hex conversion.
     */
    protected StringBuffer copyOfRange( DitherVal ditherVal,  int[] append) {
        StringBuffer content = new StringBuffer();
        for (int i = 0; i < ditherVal.getHeight(); i++) {
            // Row i occupies data from i*width up to (i+1)*width, so data is read row by row with
            // no stride beyond the width.
            int[] val = ByteUtils.byteMerger(Arrays.copyOfRange(ditherVal.getData(),i*ditherVal.getWidth(),(i+1)*ditherVal.getWidth()),append);
            for (int j=0;j<val.length/8;j++){
                int[] ints = Arrays.copyOfRange(val, j * 8, (j + 1) * 8);
                String part = "";
                for (int anInt : ints) {
                    part+=anInt;
                }
                // Parsing in base 2 only works when every value is 0 or 1. Any other digit makes
                // Integer.parseInt throw NumberFormatException.
                content.append( ByteUtils.int2Hex(Integer.parseInt(part,2)));
            }
        }
        return content;
    }

    public File getSource() {
        return source;
    }

    public File getCompress() {
        return compress;
    }

    public File getDither() {
        return dither;
    }

    public DitherVal getDitherVal() {
        return ditherVal;
    }

    /**
     * Stays zero until append has run, which bulid does while encoding.
     */
    public int getLineLength() {
        return lineLength;
    }
}

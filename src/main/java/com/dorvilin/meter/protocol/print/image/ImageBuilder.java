/*
 * Runs every image transform through one pipeline: build calls before, then the subclass's
 * construct, then after. before checks that a source and an ImageProcess are present, and it loads
 * the source file into a buffer unless a buffer was given. construct produces the target buffer,
 * and after saves that buffer when a target file is set. Setters return the builder cast to T, so
 * calls chain on the concrete subclass type.
 */
package com.dorvilin.meter.protocol.print.image;

import com.dorvilin.common.model.inter.JSONModel;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.print.dither.ImageBuffer;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

public abstract class ImageBuilder<T extends ImageBuilder> implements JSONModel {
    private ImageProcess imageProcess;
    private File source;
    private ImageBuffer sourceBuffer;
    private File target;
    private ImageBuffer targetBuffer;
    public T addSource(File source) {
        this.source = source;
        return (T) this;
    }

    public T addSource(ImageBuffer sourceBuffer) {
        this.sourceBuffer = sourceBuffer;
        return (T) this;
    }

    public T addImageProcess(ImageProcess imageProcess) {
        this.imageProcess = imageProcess;
        return (T) this;
    }

    public T addTarget(File target) {
        this.target = target;
        return (T) this;
    }

    protected T check() throws MeterException {
        if(Objects.isNull(source)&&Objects.isNull(sourceBuffer))
            throw new MeterException(MeterStateEnum.图片源文件为空);
        if(Objects.isNull(imageProcess))
            throw new MeterException(MeterStateEnum.图片执行器不存在);
        return (T) this;
    }

    protected T before() throws MeterException {
        check();
        // A buffer that was passed in wins over a file. A repeated build reuses the buffer loaded
        // the first time.
        if(Objects.isNull(sourceBuffer))
            sourceBuffer = imageProcess.readImage(source);
        return (T) this;
    }

    public T build() throws MeterException {
        before();
        targetBuffer = construct();
        after();
        return (T) this;
    }
    protected abstract ImageBuffer construct();

    protected T after() throws MeterException {
        // With no target, the result is kept only in getTargetBuffer.
        if(Objects.nonNull(target)&&Objects.nonNull(targetBuffer)) {
            // Parent directories and an empty file are created first, then writeImage fills the
            // file. An IOException while creating the file becomes a MeterException.
            File parentFile = target.getParentFile();
            if(parentFile != null && !parentFile.exists())
                parentFile.mkdirs();
            try {
                if(!target.exists())
                target.createNewFile();
            } catch (IOException e) {
                throw new MeterException(MeterStateEnum.创建保存文件失败);
            }
            imageProcess.writeImage(targetBuffer, target);
        }
        return (T) this;
    }



    protected ImageProcess getImageProcess() {
        return imageProcess;
    }

    public File getSource() {
        return source;
    }

    public ImageBuffer getSourceBuffer() {
        return sourceBuffer;
    }

    public File getTarget() {
        return target;
    }

    public ImageBuffer getTargetBuffer() {
        return targetBuffer;
    }
}

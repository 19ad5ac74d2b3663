/*
 * Pushes bitmap, font and version files to the printer through the communication object.
 * Convenience overloads wrap a File, a name with an InputStream, or a FileBitMap into the matching
 * request, attach the callback and delegate to the request overload. The request overload calls
 * one communication method: upgrade for generic files, bitmaps and versions, upgrade_all for
 * fonts, and upgradeRepair for repairs. The Check variants attach no callback to the request; they
 * derive parameters with getUpgradeFileParam and pass the callback separately to checkUpgrade.
 */
package com.dorvilin.meter.protocol.print.produce;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.protocol.print.entity.bitmap.FileBitMap;
import com.dorvilin.meter.protocol.print.entity.file.PrintFileRequest;
import com.dorvilin.meter.protocol.print.entity.file.bitmap.PrintBitMapRequest;
import com.dorvilin.meter.protocol.print.entity.file.font.PrintFontRequest;
import com.dorvilin.meter.protocol.print.entity.file.upgrade.PrintUpgradeRequest;
import com.dorvilin.meter.protocol.print.link.IPrintBack;

import java.io.File;
import java.io.InputStream;

public interface IPrintUpgrade extends IPrintBasic {


    default void fileUpgrade(PrintFileRequest request) throws MeterException {
        communication().upgrade(request);
    }

    default void bitMapUpgrade(PrintBitMapRequest request) throws MeterException {
        communication().upgrade(request);
    }

    default void bitMapUpgrade(IPrintBack printBack, File file) throws MeterException {
        PrintBitMapRequest request = new PrintBitMapRequest(file);
        request.setPrintBack(printBack);
        bitMapUpgrade(request);
    }

    default void bitMapUpgrade(IPrintBack printBack, String name, InputStream content) throws MeterException {
        PrintBitMapRequest request = new PrintBitMapRequest(name, content);
        request.setPrintBack(printBack);
        bitMapUpgrade(request);
    }

    /**
     * The name comes from the source file and the content from getContent. A FileBitMap whose
     * getSource() returns null fails with NullPointerException.
     */
    default void bitMapUpgrade(IPrintBack printBack, FileBitMap fileBitMap) throws MeterException {
        PrintBitMapRequest request = new PrintBitMapRequest(fileBitMap.getSource().getName(), fileBitMap.getContent());
        request.setPrintBack(printBack);
        bitMapUpgrade(request);
    }

    /**
     * Builds the FileBitMap in a fixed order: addSource, compress by rate, preterate, setNumber,
     * then bulid. The result goes through the FileBitMap overload, so the bitmap keeps the source
     * file's name.
     */
    default void bitMapUpgrade(IPrintBack printBack, File source, Double rate , Integer number) throws MeterException {
        bitMapUpgrade(printBack,new FileBitMap().addSource(source).compress(rate).
                preterate().setNumber(number).bulid());
    }
    /**
     * Same chain as the rate overload, but compresses to the given width and height.
     */
    default void bitMapUpgrade(IPrintBack printBack, File source, Integer width,Integer height , Integer number) throws MeterException {
        bitMapUpgrade(printBack,new FileBitMap().addSource(source).compress(width,height).
                preterate().setNumber(number).bulid());
    }



    /**
     * Fonts go through upgrade_all, while bitmaps and versions use upgrade.
     */
    default void fontUpgrade(PrintFontRequest request) throws MeterException {
        communication().upgrade_all(request);
    }

    default void fontUpgrade(IPrintBack printBack, File file) throws MeterException {
        PrintFontRequest request = new PrintFontRequest(file);
        request.setPrintBack(printBack);
        fontUpgrade(request);
    }


    default void fontUpgradeCheck(IPrintBack printBack, File file) throws MeterException {
        PrintFontRequest request = new PrintFontRequest(file);
        communication().checkUpgrade(communication().getUpgradeFileParam(request), printBack);
    }

    default void fontUpgrade(IPrintBack printBack, String name, InputStream inputStream) throws MeterException {
        PrintFontRequest request = new PrintFontRequest(name, inputStream);
        request.setPrintBack(printBack);
        fontUpgrade(request);
    }

    /**
     * The request is built from a name alone with no content stream; only the parameters derived
     * from it reach checkUpgrade.
     */
    default void fontUpgradeCheck(IPrintBack printBack, String name) throws MeterException {
        PrintFontRequest request = new PrintFontRequest(name);
        communication().checkUpgrade(communication().getUpgradeFileParam(request), printBack);
    }


    default void versionUpgrade(PrintUpgradeRequest request) throws MeterException {
        communication().upgrade(request);
    }

    /**
     * Takes the same request type as versionUpgrade but routes it to upgradeRepair.
     */
    default void versionUpgradeRepair(PrintUpgradeRequest request) throws MeterException {
        communication().upgradeRepair(request);
    }

    default void versionUpgrade(IPrintBack printBack, File file) throws MeterException {
        PrintUpgradeRequest request = new PrintUpgradeRequest(file);
        request.setPrintBack(printBack);
        versionUpgrade(request);
    }

    default void versionUpgradeRepair(IPrintBack printBack, File file) throws MeterException {
        PrintUpgradeRequest request = new PrintUpgradeRequest(file);
        request.setPrintBack(printBack);
        versionUpgradeRepair(request);
    }

    default void versionUpgradeCheck(IPrintBack printBack, File file) throws MeterException {
        PrintUpgradeRequest request = new PrintUpgradeRequest(file);
        communication().checkUpgrade(communication().getUpgradeFileParam(request), printBack);
    }

    default void versionUpgrade(IPrintBack printBack, String name, InputStream inputStream) throws MeterException {
        PrintUpgradeRequest request = new PrintUpgradeRequest(name, inputStream);
        request.setPrintBack(printBack);
        versionUpgrade(request);
    }

    default void versionUpgradeRepair(IPrintBack printBack, String name, InputStream inputStream) throws MeterException {
        PrintUpgradeRequest request = new PrintUpgradeRequest(name, inputStream);
        request.setPrintBack(printBack);
        versionUpgradeRepair(request);
    }

    /**
     * Name-only counterpart of the File check above; no content stream is opened.
     */
    default void versionUpgradeCheck(IPrintBack printBack, String name) throws MeterException {
        PrintUpgradeRequest request = new PrintUpgradeRequest(name);
        communication().checkUpgrade(communication().getUpgradeFileParam(request), printBack);
    }



}

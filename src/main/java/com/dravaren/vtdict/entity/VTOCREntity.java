package com.dravaren.vtdict.entity;

import com.dravaren.vtloginsdk.network.base.BaseEntity;

/**
 * The OCR server's result {code, msg, data}: code 0 carries the recognised word in data.
 */
public class VTOCREntity extends BaseEntity {
    private VTOCRBean data;

    public VTOCRBean getData() {
        return data;
    }
}

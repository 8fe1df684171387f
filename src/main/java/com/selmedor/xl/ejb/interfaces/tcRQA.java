package com.selmedor.xl.ejb.interfaces;

/** The request-activity link row (RQA). */
public interface tcRQA extends tcLinkDataObj {
}

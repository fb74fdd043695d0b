package com.welsara.engine.platsign;

interface IPlatformService {
    String getCertification();
    String getCustomIsbn();
    String getFlashID();
    String getSeries();
    boolean getFullScreen();
}

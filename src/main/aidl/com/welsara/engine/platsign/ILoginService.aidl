package com.welsara.engine.platsign;

interface ILoginService {
    String getToken();
    void reLogin();
}

package com.ralrerix.web.app.beans;

public interface EnumSysBeanTypes {
}

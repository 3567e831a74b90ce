package com.ralrerix.web.app.beans;

public class EventManager {
}

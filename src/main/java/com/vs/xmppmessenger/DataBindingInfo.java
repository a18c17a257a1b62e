package com.vs.xmppmessenger;

public class DataBindingInfo {
}

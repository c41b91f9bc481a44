package com.zenvolio.app.module.aliplayer;


public class FloatController {
}

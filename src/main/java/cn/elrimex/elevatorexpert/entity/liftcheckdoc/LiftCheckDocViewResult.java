package cn.elrimex.elevatorexpert.entity.liftcheckdoc;

/**
 * The server's reply to the view request of the elevator records; nothing in the app reads its
 * content.
 */
public class LiftCheckDocViewResult {
}

/*
 * Marks a parameter filled, in order, from the arguments after the subcommand words; dispatch
 * reads necessary but not value.
 */
package me.midavan.rpgcore.util.command.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 命令参数注解
 * 按顺序取子命令之后的参数；necessary为false时缺省为null
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface CommandArg {

    String value();

    boolean necessary() default true;
}

/*
 * Marks a subcommand method: subName words match the leading arguments ignoring case, usage lines
 * answer bad input, a non-empty permission is checked, and sync selects the main thread.
 */
package me.midavan.rpgcore.util.command.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 子命令注解
 * subName为空的方法处理没有匹配子命令的输入；sync为true时在主线程执行，否则异步执行
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Command {

    String[] subName() default {};

    String[] usage() default {};

    String permission() default "";

    boolean sync() default false;
}

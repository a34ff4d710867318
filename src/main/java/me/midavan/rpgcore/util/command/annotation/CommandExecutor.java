/*
 * Class-level data read by registerCommand: name is the label, aliases add labels, description
 * lines are joined with newlines, and a non-empty permission gates every subcommand.
 */
package me.midavan.rpgcore.util.command.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 命令类注解
 * 声明命令名、权限、描述与别名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CommandExecutor {

    String name();

    String permission() default "";

    String[] description() default {};

    String[] aliases() default {};
}
